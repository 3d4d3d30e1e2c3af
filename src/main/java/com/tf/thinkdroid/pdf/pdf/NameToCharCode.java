package com.tf.thinkdroid.pdf.pdf;

import java.util.Hashtable;

//------------------------------------------------------------------------
// NameToCharCode
//------------------------------------------------------------------------

/**
 * This class in the backend for maping glyph names to
 * Unicode characters.
 */
class NameToCharCode {

	// Maps the name to the Unicode value.
	private Hashtable<String, Integer> tab;

	/** Constructor */ 
	NameToCharCode() {
		this.tab = new Hashtable<String, Integer>();
	}

	/** Add the sting name and code to the table. */
	void add(String name, int c) {
		// A repeated name replaces the earlier code.
		this.tab.put(name, new Integer(c));
	}

	/**
	 * Gets the Unicode mapping of given character name.
	 * @return The Unicode mapping of given character name,if the name
	 * is not
	 * in the table then return 0.
	 */
	int lookup(String name) {
		// Unknown names give 0, so a real mapping to 0 cannot be told apart from a missing name.
		Integer i = this.tab.get(name);
		return (i == null) ? 0 : i.intValue();
	}
}
