/*
 * Records which movie annotation an action targets, either by reference or by title.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Movie link action
 */
class LinkMovie extends LinkAction {

	private PDFRef annotRef = null;
	private String title = null;

	//----- constructor

	LinkMovie(Object annotRef1, Object annotTitle) throws SyntaxException {
		// The reference wins: the title is read only when the annot value is not a PDFRef, so at
		// most one field is set and hasAnnotRef tells which.
		if (annotRef1 instanceof PDFRef) {
			annotRef = (PDFRef) annotRef1;
		} else if (annotTitle instanceof PDFString) {
			title = ((PDFString) annotTitle).getString();
		} else {
			throw new SyntaxException("Movie action is missing both the Annot and T keys");
		}
	}

	//----- accessors

	PDFRef getAnnotRef() { 
		return annotRef; 
	}

	String getTitle() { 
		return title; 
	}

	boolean hasAnnotRef() { 
		return annotRef != null; 
	}

	public int getKind() { 
		return 6; 
	}
}
