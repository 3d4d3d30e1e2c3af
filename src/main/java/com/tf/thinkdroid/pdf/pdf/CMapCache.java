/*
 * Keeps the four most recently used CMaps in most-recent-first order, so a repeated lookup is
 * served without parsing again.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

class CMapCache {
	private final static int size = 4;
    CMap[] cache;

    CMapCache() {
	    cache = new CMap[size];
	    Arrays.fill(cache, null);
    }

    CMap getCMap(String collection, String cMapName) {
		CMap cmap;
		// The front entry is checked first; a hit there needs no reordering.
		if (cache[0] == null || !(cache[0]).match(collection, cMapName)) {
	
		    for (int i = 1; i < size; ++i) {
				if (cache[i] != null &&
				    (cache[i]).match(collection, cMapName)) {
				    cmap = cache[i];
				    // A hit at slot i shifts slots 0..i-1 down one and puts the hit at the front,
				    // for example a hit at slot 2 turns A,B,C,D into C,A,B,D.
				    for (; i >= 1; --i) {
				    	cache[i] = cache[i - 1];
				    }
				    cache[0] = cmap;
				    return cmap;
				}
		    }
	
		    // On a miss the CMap is parsed; a result is put at the front, dropping the last slot,
		    // and a null result is not cached.
		    cmap = com.tf.thinkdroid.pdf.pdf.CMap.parse(this, collection, cMapName);
		    if (cmap != null) {
				for (int i = size - 1; i >= 1; --i) {
				    cache[i] = cache[i - 1];
				}
				cache[0] = cmap;
				return cmap;
		    }
		    return null;
		}
	
		cmap = cache[0];
		return cmap;
    }
}
