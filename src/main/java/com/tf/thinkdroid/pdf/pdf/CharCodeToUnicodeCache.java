package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

/**
 * A most-recently-used cache of CharCodeToUnicode entries.
 */
class CharCodeToUnicodeCache
{
	int size;
	CharCodeToUnicode[] cache;
	
	/**
	 * Create a CharCodeToUnicode cache of <code>size</code> entries.
	 */
	CharCodeToUnicodeCache(int s)
	{
		this.size = s;
		cache = new CharCodeToUnicode[size];
		Arrays.fill(cache, null);
	}

	/**
	 * Adds <code>ctu</code> in the CharCodeToUnicode cache.
	 */
	void add(CharCodeToUnicode ctu)
	{
		int i;

		for(i=size-1; i>=1; i--) {
			cache[i] = cache[i-1];
		}
		cache[0] = ctu;
	}

	/**
	 * Get CharCodeToUnicode from cache.
	 */
	CharCodeToUnicode getCharCodeToUnicode(String tag, PDFRef fontID)
	{
		if (cache[0] != null && cache[0].match(tag, fontID))
			return cache[0];
		
		for (int i=1;i<size;i++) {
			if (cache[i] != null && cache[i].match(tag,fontID)) {
				CharCodeToUnicode ctu = cache[i];
				for (int j=i; j>=1; --j)
					cache[j] = cache[j-1];
				cache[0] = ctu;
				return ctu;
			}
		}
		return null;
	}
}
