/*
 * Builds the list of top-level outline items from the outline dictionary's first and last child
 * entries.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

//------------------------------------------------------------------------
// Outline
//------------------------------------------------------------------------

/**
 * This class represents a document outline.
 */
class Outline {
	private Vector<OutlineItem> items;

	Outline(Object outlineObj, XRef xref) {
		Object first, last;

		items = null;

		if (outlineObj instanceof PDFDict) {
			// lookupNF keeps these as unresolved references, which readItemList needs in order to
			// walk the chain; a non-dictionary outline leaves items null rather than empty.
			first = ((PDFDict)outlineObj).lookupNF("/First");
			last = ((PDFDict)outlineObj).lookupNF("/Last");
			items = OutlineItem.readItemList(first, last, xref);
		}
	}

	Vector<OutlineItem> getItems() { return items; }
}
