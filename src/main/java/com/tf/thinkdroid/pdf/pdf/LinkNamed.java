/*
 * Keeps the name of a named action, taken from a slash-prefixed String with the slash removed.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Named link action
 */
class LinkNamed extends LinkAction {

	private String name;

	//----- constructor

	LinkNamed(Object name1) throws SyntaxException {
		// Unlike the GoTo classes, a PDFString is rejected here.
		if (name1 instanceof String && ((String) name1).startsWith("/")) {
			name = ((String) name1).substring(1);
		} else {
			throw new SyntaxException("Illegal named-type link");
		}
	}

	//----- accessors

	String getName() { 
		return name; 
	}

	public int getKind() { 
		return 5; 
	}
}
