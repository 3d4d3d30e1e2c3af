package com.tf.thinkdroid.pdf.pdf;

class GfxColor implements Cloneable
{
	static final int maxComps = 32;
	/**
	 * Components are fixed-point, so 1.0 is 65536.
	 */
	static final int comp1 = 65536;	// fixed-point value of 1.0

	int c[];
	
	GfxColor()
	{
		c = new int[maxComps];
	}
	
	public Object clone()
	{
		GfxColor color;
		
		color = new GfxColor();
		color.c = c.clone();
		return (color);
	}
	
	// scale a fixed-point component down to a byte
	static int colToByte(int x)
	{
		int y;
		
		// Multiplies by 255/65536 with rounding, for example 65536 gives 255; the byte cast makes
		// results above 127 negative.
		y = ((x << 8) - x + 0x8000) >> 16;
		return (int) ((byte) y);
	}
	
	static int byteToCol(byte x)
	{
		int y;
		
		// Multiplies by 257 so 255 maps near 65536; x is read as unsigned, so bytes of 128 and
		// above stay positive.
		y = ((x & 0xff) << 8) + (x & 0xff) + ((x & 0xff) >> 7);
		return (y);
	}
	
	static double colToDbl(int x)
	{
		return ((double) (x) / comp1);
	}
	
	static int dblToCol(double x)
	{
		return ((int) (x * comp1));
	}
	
	void set(GfxColor color)
	{
		// Always copies all 32 slots, whatever the number of components in use.
		System.arraycopy(color.c, 0, c, 0, maxComps);
	}
}
