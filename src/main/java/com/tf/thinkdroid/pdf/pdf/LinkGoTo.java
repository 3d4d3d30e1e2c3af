/*
 * Holds a GoTo target as either a destination name or an explicit LinkDest; the constructor sets
 * exactly one of the two and leaves the other null.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * GoTo link action
 */
public class LinkGoTo extends LinkAction {

	private LinkDest dest = null;
	private String namedDest = null;

	//----- constructor

	LinkGoTo(Object dest1) throws SyntaxException {

		// A plain String counts as a name only with a leading slash, which is dropped, so "/Intro"
		// becomes "Intro"; any other input throws.
		if (dest1 instanceof String && ((String) dest1).startsWith("/")) {
			namedDest = ((String) dest1).substring(1);
		} else if (dest1 instanceof PDFString) {
			namedDest = ((PDFString) dest1).getString();
		} else if (dest1 instanceof PDFArray) {
			dest = new LinkDest((PDFArray) dest1);
		} else {
			throw new SyntaxException("Illegal annotation destination");
		}
	}

	//----- accessors

	public LinkDest getDest() { 
		return dest; 
	}

	public String getNamedDest() { 
		return namedDest; 
	}

	public int getKind() { 
		return 1; 
	}
}
