/*
 * Defines the common contract for PDF color spaces: each subclass reports its component count and
 * mode constant, supplies a default color, and converts a fixed-point color to CMYK, RGB and gray.
 * The static parse dispatches a PDF name or array to the matching subclass. Array-based families
 * parse their own parameters, and these may call back into parse for an alternate space. Any
 * failure is reported through PDFError and gives the caller null.
 */
package com.tf.thinkdroid.pdf.pdf;

abstract class GfxColorSpace implements Cloneable
{
	/**
	 * Mode constants double as indexes into modeNames, so the order of the constants and the order
	 * of the array must match; nModes is their count.
	 */
	static final int csDeviceGray = 0;
	static final int csCalGray = 1;
	static final int csDeviceRGB = 2;
	static final int csCalRGB = 3;
	static final int csDeviceCMYK = 4;
	static final int csLab = 5;
	static final int csICCBased = 6;
	static final int csIndexed = 7;
	static final int csSeparation = 8;
	static final int csDeviceN = 9;
	static final int csPattern = 10;
	static final int nModes = 11;
	
	private static final String modeNames[] = {
		"DeviceGray", "CalGray", "DeviceRGB", "CalRGB", 
		"DeviceCMYK", "Lab", "ICCBased", "Indexed", 
		"Separation", "DeviceN", "Pattern"
	};
	
	GfxColorSpace() 
	{
	}

	/**
	 * Returns null; CalRGB, DeviceCMYK, DeviceGray, DeviceN and DeviceRGB override it with a real
	 * copy.
	 */
	public Object clone() 
	{
		return null;
	}
	
	abstract int getNComps();

	abstract int getMode();

	abstract GfxColor getDefaultColor();

	abstract GfxCMYK getCMYK(GfxColor color);

	abstract GfxRGB getRGB(GfxColor color);
	
	abstract int getGray(GfxColor color);
	
	/**
	 * Gives one decode minimum of 0 per component, for example three zeros for an RGB space;
	 * getDefaultDecodeRange pairs it with a span of 1 per component.
	 */
	double[] getDefaultDecodeLow(int bits)
	{
		int comps;
		double[] decodeLow;
		comps = getNComps();
		
		decodeLow = new double[comps];
		for (int x = 0; x < comps; x++)
		{
			decodeLow[x] = 0;
		}
		return decodeLow;
	}

	double[] getDefaultDecodeRange(int bits)
	{
		int comps;
		double[] decodeRange;
		comps = getNComps();
		
		decodeRange = new double[comps];
		for (int x = 0; x < comps; x++)
		{
			decodeRange[x] = 1;
		}
		return decodeRange;
	}
	
	boolean isNonMarking()
	{
		return (false);
	}
	
	static String getColorSpaceModeName(int m) {
		// Indexes modeNames directly, so a value outside 0 to nModes - 1 throws
		// ArrayIndexOutOfBoundsException.
		return modeNames[m];
	}
	
	static int getNumColorSpaceModes() {
		return nModes;
	}
	
	// builds a color space from a name or an array; returns null on error
	static GfxColorSpace parse(Object obj)
	{
		GfxColorSpace cs;
		PDFArray arr;
		Object targ;
		
		if (obj instanceof String && ((String) obj).startsWith("/"))
		{
			// Names are compared with ==, by reference, so a match needs the same String instance
			// as the literal, such as an interned one; /G, /RGB and /CMYK are taken as short
			// aliases.
			if (obj == "/DeviceGray" || obj == "/G")
			{
				cs = new GfxDeviceGrayColorSpace();
			}
			else if (obj == "/DeviceRGB" || obj == "/RGB")
			{
				cs = new GfxDeviceRGBColorSpace();
			}
			else if (obj == "/DeviceCMYK" || obj == "/CMYK")
			{
				cs = new GfxDeviceCMYKColorSpace();
			}
			else if (obj == "/Pattern")
			{
				// A bare /Pattern name carries no underlying color space, hence the null.
				cs = new GfxPatternColorSpace((GfxColorSpace) null);
			}
			else
			{
				PDFError.error(-1, "Bad color space '" + obj + "'");
				cs = null;
			}
		}
		else if (obj instanceof PDFArray)
		{
			arr = (PDFArray) obj;
			// The first array entry selects the family; parameterized families get the whole
			// array, and their own parse may also return null.
			targ = arr.get(0);
			if (targ == "/DeviceGray" || targ == "/G")
			{
				cs = new GfxDeviceGrayColorSpace();
			}
			else if (targ == "/DeviceRGB" || targ == "/RGB")
			{
				cs = new GfxDeviceRGBColorSpace();
			}
			else if (targ == "/DeviceCMYK" || targ == "/CMYK")
			{
				cs = new GfxDeviceCMYKColorSpace();
			}
			else if (targ == "/CalGray")
			{
				cs = GfxCalGrayColorSpace.parse(arr);
			}
			else if (targ == "/CalRGB")
			{
				cs = GfxCalRGBColorSpace.parse(arr);
			}
			else if (targ == "/Lab")
			{
				cs = GfxLabColorSpace.parse(arr);
			}
			else if (targ == "/ICCBased")
			{
				cs = GfxICCBasedColorSpace.parse(arr);
			}
			else if (targ == "/Indexed" || targ == "/I")
			{
				cs = GfxIndexedColorSpace.parse(arr);
			}
			else if (targ == "/Separation")
			{
				cs = GfxSeparationColorSpace.parse(arr);
			}
			else if (targ == "/DeviceN")
			{
				cs = GfxDeviceNColorSpace.parse(arr);
			}
			else if (targ == "/Pattern")
			{
				cs = GfxPatternColorSpace.parse(arr);
			}
			else
			{
				PDFError.error(-1, "Bad color space");
				cs = null;
			}
		}
		else
		{
			PDFError.error(-1, "Bad color space - expected name or array");
			cs = null;
		}
		return cs;
	}
	
	// clamps to [0, 1]
	protected double clip01(double x)
	{
		return ((x < 0) ? 0 : ((x > 1) ? 1 : x));
	}
	
	// clamps to [0, 65536]
	protected int clip01(int x)
	{
		// Keeps a component in the fixed-point range where 65536 is 1.0; for example, 70000
		// becomes 65536 and -5 becomes 0.
		return ((x < 0) ? 0 : ((x > 65536) ? 65536 : x));
	}
}
