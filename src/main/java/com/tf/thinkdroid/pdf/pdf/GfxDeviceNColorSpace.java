/*
 * Represents a DeviceN color space: named colorants whose tints a tint-transform function maps
 * into an alternate color space, which does the actual conversion. parse checks the PDF array and
 * builds the instance. getCMYK, getRGB and getGray repeat the same steps: they turn tints into
 * doubles, transform them, and pass the result to the alternate space, so a change to one belongs
 * in all three.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxDeviceNColorSpace extends GfxColorSpace
{
	int nComps;
	String names[];
	private GfxColorSpace alt;
	private Function func;
	private boolean nonMarking;
	
	/**
	 * Leaves every field unset; clone fills them in.
	 */
	GfxDeviceNColorSpace()
	{
		
	}
	
	GfxDeviceNColorSpace(int nCompsA, String namesA[],
			GfxColorSpace altA, Function funcA,
			boolean nonMarkingA)
	{
		nComps = nCompsA;
		names = namesA;
		alt = altA;
		func = funcA;
		nonMarking = nonMarkingA;
	}
	
	public Object clone()
	{
		GfxDeviceNColorSpace cs = new GfxDeviceNColorSpace();
		cs.nComps = nComps;
		cs.names = names.clone();
		// Names, alternate space and function are each cloned rather than shared with the
		// original.
		cs.alt = (GfxColorSpace) alt.clone();
		cs.func = (Function) func.clone();
		cs.nonMarking = nonMarking;
		return (cs);
	}
	
	static GfxColorSpace parse(PDFArray arr)
	{	
		int nCompsA;
		String namesA[];
		Object obj1;
		GfxColorSpace altA;
		Function funcA;
		boolean nonMarkingA;
		
		if (arr.getLength() != 4 && arr.getLength() != 5)
		{
			PDFError.error(-1, "Bad DeviceN color space");
			return (null);
		}
		
		obj1 = arr.get(1);
		if (obj1 instanceof PDFArray)
		{
			PDFArray namesArray = (PDFArray) obj1; 
			nCompsA = namesArray.getLength();
			// More than 32 names, the GfxColor capacity, are cut to the first 32 after the error
			// is reported, and parsing goes on.
			if (nCompsA > 32)
			{
				PDFError.error(-1, "DeviceN color space with too many " + "(" +nCompsA + " >" + " 32) components");
				nCompsA = 32;
			}
			namesA = new String[nCompsA];
			// only colorants all named "None" leave no marks
			nonMarkingA = true;
			// An empty names array skips this loop, which gives zero components and a non-marking
			// space.
			for (int i = 0; i < nCompsA; ++i)
			{
				obj1 = namesArray.get(i);
				if (!(obj1 instanceof String && ((String)obj1).startsWith("/")))
				{	
					PDFError.error(-1, "Bad DeviceN color space (names)");
					return null;
				}
				// Names are stored without their leading slash, so /None becomes None.
				namesA[i] = ((String)obj1).substring(1);
				if (!namesA[i].equals("None"))
					nonMarkingA = false;
			}
		}
		else
		{
			PDFError.error(-1, "Bad DeviceN color space (names)");
			return (null);
		}
		
		obj1 = arr.get(2);
		// The alternate space goes through the general parser, so it may be any family, including
		// another DeviceN.
		altA = GfxColorSpace.parse(obj1);
		if (altA == null)
		{
			PDFError.error(-1, "Bad DeviceN color space (alternate " + "color space)");
			return (null);
		}
		
		obj1 = arr.get(3);
		// When the function fails to parse, this returns null without reporting a DeviceN error of
		// its own.
		if ((funcA = Function.parse(obj1)) == null)
		{
			return null;
		}
		
		return new GfxDeviceNColorSpace(nCompsA, namesA, altA, funcA, nonMarkingA);
	}
	
	int getNComps()
	{
		return (nComps);
	}
	
	int getMode()
	{
		return (csDeviceN);
	}
	
	GfxColor getDefaultColor()
	{
		GfxColor color = new GfxColor();
		
		// The default tint is 1.0 for each of the first nComps components; the rest stay 0.
		for (int x = 0; x < nComps; x++)
		{
			color.c[x] = GfxColor.comp1;
		}
		return (color);
	}
	
	GfxCMYK getCMYK(GfxColor color)
	{	
		// Both buffers are sized to maxComps, the 32 that parse caps nComps at; colToDbl turns
		// 32768 into 0.5, and dblToCol turns 0.5 back into 32768.
		double in[] = new double[GfxColor.maxComps];
		double out[] = new double[GfxColor.maxComps];
		int i;
		GfxColor colorA = new GfxColor();
		
		for (i = 0; i < nComps; ++i)
		{
			in[i] = GfxColor.colToDbl(color.c[i]);
		}
		func.transform(in, out);
		// Only as many outputs as the alternate space has components are copied; later entries of
		// out are ignored.
		for (i = 0; i < alt.getNComps(); ++i)
		{
			colorA.c[i] = GfxColor.dblToCol(out[i]);
		}
		return alt.getCMYK(colorA);
	}
	
	GfxRGB getRGB(GfxColor color)
	{
		double in[] = new double[GfxColor.maxComps];
		double out[] = new double[GfxColor.maxComps];
		int i;
		GfxColor colorA = new GfxColor();
		
		for (i = 0; i < nComps; ++i) {
			in[i] = GfxColor.colToDbl(color.c[i]);
		}
		func.transform(in, out);
		for (i = 0; i < alt.getNComps(); ++i) {
			colorA.c[i] = GfxColor.dblToCol(out[i]);
		}
		return alt.getRGB(colorA); 
	}
	
	int getGray(GfxColor color)
	{
		double in[] = new double[GfxColor.maxComps];
		double out[] = new double[GfxColor.maxComps];
		int i;
		GfxColor colorA = new GfxColor();
		
		for (i = 0; i < nComps; ++i)
		{
			in[i] = GfxColor.colToDbl(color.c[i]);
		}
		func.transform(in, out);
		for (i = 0; i < alt.getNComps(); ++i)
		{
			colorA.c[i] = GfxColor.dblToCol(out[i]);
		}
		return alt.getGray(colorA);
	}
	
	boolean isNonMarking()
	{
		return nonMarking;
	}
	
	GfxColorSpace getAlt()
	{
		return alt;
	}
	
	Function getTintTransformFunc()
	{
		return func;
	}
	
	String getColorantName(int i)
	{
		return names[i];
	}
}
