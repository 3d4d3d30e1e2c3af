/*
 * Produces random brace-wrapped strings in the 8-4-4-4-12 hex layout, and one instance never
 * returns the same string twice. generate records every string it hands out in a set and draws
 * again whenever a new string is already in it. The set is never cleared, so it grows by one entry
 * per call.
 */
package com.tf.calc.filter.xlsx.util;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class GuidGenerator {
	private Random random = new Random();
	private Set guidSet = new HashSet();

	/**
	 * Retries until the candidate is absent from the set, then records it before returning it.
	 */
	public String generate() {
		String guid;
		
		do {
			guid = generateGuid();
		} while (guidSet.contains(guid));
		
		guidSet.add(guid);
		return guid;
	}

	// Builds a "{8-4-4-4-12}" string of random upper-case hex digits.
	private String generateGuid() {
		StringBuilder buf = new StringBuilder();
		buf.append("{");
		
		for (int x = 0; x < 8; x++) {
			buf.append(randomHexCharString());
		}
		buf.append("-");
		
		for (int x = 0; x < 4; x++) {
			buf.append(randomHexCharString());
		}
		buf.append("-");
		
		for (int x = 0; x < 4; x++) {
			buf.append(randomHexCharString());
		}
		buf.append("-");
		
		for (int x = 0; x < 4; x++) {
			buf.append(randomHexCharString());
		}
		buf.append("-");
		
		for (int x = 0; x < 12; x++) {
			buf.append(randomHexCharString());
		}
		buf.append("}");
		
		return (buf.toString());
	}
	
	private String randomHexCharString() {
		// nextInt(16) gives 0 to 15, which becomes one hex digit; for example, 11 becomes "B". All
		// 32 digits are drawn this way.
		return Integer.toHexString(random.nextInt(16)).toUpperCase();
	}
}
