/*
 * Keeps the four most recently used maps, newest in slot 0. A hit in a later slot moves that map
 * to the front. A miss parses a TableUnicodeMap and pushes it in front, dropping slot 3; if
 * parsing fails, null is returned and the cache is left unchanged.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

/**
 * Keeps a collection of UnicodeMap s.
 */
class UnicodeMapCache {
	private static final int size = 4;

	UnicodeMapCache() {
		Arrays.fill(cache, null);
	}

	UnicodeMap getUnicodeMap(String encodingName) {
		UnicodeMap map;
		if (cache[0] == null || !cache[0].match(encodingName)) {
			for (int i = 1; i < size; ++i) {
				if (cache[i] != null && cache[i].match(encodingName)) {
					map = cache[i];
					for (int j = i; j >= 1; --j) {
						cache[j] = cache[j - 1];
					}
					cache[0] = map;
					return map;
				}
			}
			if ((map = TableUnicodeMap.parse(encodingName)) != null) {
				for (int i = size - 1; i >= 1; --i) {
					cache[i] = cache[i - 1];
				}
				cache[0] = map;
			}
			return map;
		}
		return cache[0];
	}

	UnicodeMap[] cache = new UnicodeMap[size];

}
