package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * This class represents a set of active document links.
 */
public class Links {

	private Vector<Link> links;

	/**
	 * Anything other than an array yields an empty set rather than an error.
	 */
	Links(Object annotsObj, String baseURI) {
		Object obj1;
		int i;

		links = new Vector<Link>();
		if (annotsObj instanceof PDFArray) {
			PDFArray annots = (PDFArray) annotsObj;
			for (i = 0; i < annots.getLength(); ++i) {
				if ((obj1 = annots.get(i)) instanceof PDFDict) {
					PDFDict annot = (PDFDict) obj1;
					obj1 = annot.lookup("/Subtype");
					// Compares by reference, so it matches only when the parser supplies this same
					// interned literal.
					if (obj1 == "/Link") {
						try {
							links.addElement(new Link(annot, baseURI));
						} catch (SyntaxException e) {
							// A malformed link is reported and skipped so the remaining
							// annotations still load.
							PDFError.error(-1, e.getMessage());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the action of the first link containing (<code>x</code>,<code>y</code>),
	 * or null if there is none.
	 */
	LinkAction find(int x, int y) {
		
		// Links are tested in annotation order, so where rectangles overlap the earliest one wins.
		for (int i = 0; i < links.size(); i++) {
			Link link = links.elementAt(i);
			if (link.inRect(x, y)) {
				return link.getAction();
			}
		}
		return null;
	}
	
	/**
	 * Returns the <i>i</i>th link.
	 */
	public Link getLink(int i) {
		return links.elementAt(i);
	}

	/**
	 * Returns the number of active links on the page.
	 */
	public int getNumLinks() {
		return links.size();
	}

	/**
	 * Returns true if (<code>x</code>,<code>y</code>) is in a link,
	 * false otherwise.
	 */
	boolean onLink(int x, int y) {
		for (int i = 0; i < links.size(); ++i) {
			if ((links.elementAt(i)).inRect(x, y)) {
				return true;
			}
		}
		return false;
	}
}
