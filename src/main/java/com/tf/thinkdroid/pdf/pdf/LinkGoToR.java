/*
 * Holds a GoTo target in another file: the file name from the file spec, plus either a destination
 * name or an explicit LinkDest, exactly one of which is set.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * GoToR link action
 */
class LinkGoToR extends LinkAction {

	private String fileName;
	private LinkDest dest = null;
	private String namedDest = null;

	//----- constructor

	LinkGoToR(Object fileSpec, Object dest1) throws SyntaxException {

		// The file name is resolved before the destination is checked, but an unusable destination
		// still throws and no object results.
		fileName = getFileSpecName(fileSpec);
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

	LinkDest getDest() { 
		return dest; 
	}

	String getFileName() {
		return fileName; 
	}

	String getNamedDest() { 
		return namedDest; 
	}

	public int getKind() { 
		return 2; 
	}
}
