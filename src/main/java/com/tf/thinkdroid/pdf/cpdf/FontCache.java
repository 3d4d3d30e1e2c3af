/*
 * Keeps created fonts in insertion order and finds them by linear scan, returning the first match
 * or null.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.render.FontObj;

import java.util.ArrayList;

class FontCache
{
	protected ArrayList<BaseFont> cache = new ArrayList<BaseFont>();

	void add(BaseFont baseFont)
	{
		cache.add(baseFont);
	}

	BaseFont find(FontObj fontObj)
	{
		BaseFont foundFont = null;
		FontObj thisFontObj;
		for (BaseFont current : cache)
		{
			thisFontObj = current.fontObj;
			if (thisFontObj.hashCode == fontObj.hashCode)
			{
				foundFont = current;
				break;
			}
		}
		return foundFont;
	}

	BaseFont find(String baseFont, float fontSize, int color, String encoding)
	{
		BaseFont foundFont = null;
		FontObj fontObj;
		for (BaseFont current : cache)
		{
			fontObj = current.getFontObj();
			// For CID fonts the encoding must also appear in the resource name, which FontType0
			// builds as name-encoding. This keeps one face under its Japanese and Korean encodings
			// apart.
			if (current.getSize() == fontSize
					&& fontObj.color == color
					&& (baseFont.equals(current.getBaseFontName()) || baseFont.equals(current.getRsrcName()))
					&& (!fontObj.gfxFont.isCIDFont() || current.getRsrcName().contains(encoding))
			   )
			{
				foundFont = current;
				break;
			}
		}
		return foundFont;
	}
}
